// Stand-in for the chat/video-call cloud SDK (not served): lists users by a filter (GET users);
// the filter is the given text followed by the ids, e.g. "number id in 1,2".
package com.quickblox.users.query;

import com.google.gson.reflect.TypeToken;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.ListQuery;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class GetUsersRequest extends ListQuery<QBUser> {
    private final String filter;

    public GetUsersRequest(Collection<Integer> ids, String filterText) {
        this.filter = filterText + new StringifyArrayList<>(ids).joinItems();
        QBJsonParser<ArrayList<QBUser>> parser = new QBJsonParser<>(this);
        parser.setDeserializer(new TypeToken<ArrayList<QBUser>>() {
        }.getType());
        setParser(parser);
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("users");
    }

    @Override
    public void setParams(RestRequest request) {
        putValue(request.getParameters(), "filter[]", filter);
    }
}
