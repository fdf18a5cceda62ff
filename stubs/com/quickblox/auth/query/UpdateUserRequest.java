// Stand-in for the chat/video-call cloud SDK (not served): updates a user (PUT users/<id>, or
// users/by_login/<login> for a user without id) with the fields it has; 404 for an unknown user.
package com.quickblox.auth.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.users.model.QBUser;

public class UpdateUserRequest extends CreateUserRequest {
    public UpdateUserRequest(QBUser user) {
        super(user);
    }

    @Override
    public String getUrl() {
        if (user.getId() == null) {
            return buildQueryUrl("users", "by_login", user.getLogin());
        }
        return buildQueryUrl("users", user.getId());
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.PUT);
    }
}
