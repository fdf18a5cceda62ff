// Stand-in for the chat/video-call cloud SDK (not served): deletes a user by id (DELETE
// users/<id>); no result; 404 for an unknown user.
package com.quickblox.auth.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.query.Query;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.users.model.QBUser;

public class DeleteUserRequest extends Query<Void> {
    private final QBUser user;

    public DeleteUserRequest(QBUser user) {
        this.user = user;
        this.entity = user;
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("users", user.getId());
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.DELETE);
    }
}
