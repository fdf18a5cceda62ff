// Stand-in for the chat/video-call cloud SDK (not served): creates a user (POST users); the result
// is the stored user, without its password. A login already taken fails with 422.
package com.quickblox.auth.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.Query;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.users.model.QBUser;

import java.util.Map;

public class CreateUserRequest extends Query<QBUser> {
    protected final QBUser user;

    public CreateUserRequest(QBUser user) {
        this.user = user;
        this.entity = user;
        QBJsonParser<QBUser> parser = new QBJsonParser<>(this);
        parser.setDeserializer(QBUser.class);
        setParser(parser);
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("users");
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.POST);
    }

    @Override
    public void setParams(RestRequest request) {
        Map<String, Object> params = request.getParameters();
        putValue(params, "user[login]", user.getLogin());
        putValue(params, "user[password]", user.getPassword());
        putValue(params, "user[full_name]", user.getFullName());
        putValue(params, "user[tag_list]", user.getTags() == null ? null : user.getTags().joinItems());
    }
}
