// Stand-in for the chat/video-call cloud SDK (not served): reads a top-level array of wrappers into
// the list of the wrapped entities.
package com.quickblox.core.parser;

import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.model.QBEntityWrap;
import com.quickblox.core.query.Query;
import com.quickblox.core.response.ResponseInfo;
import com.quickblox.core.rest.RestResponse;

import java.util.ArrayList;
import java.util.List;

public class QBDirectListParser<T> extends QBJsonParser<ArrayList<T>> {
    public QBDirectListParser(Query request) {
        super(request);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object parseJsonResponse(RestResponse restResponse, ResponseInfo responseInfo)
            throws ResponseException {
        ArrayList<T> entities = new ArrayList<>();
        for (Object wrap : (List<?>) super.parseJsonResponse(restResponse, responseInfo)) {
            entities.add(((QBEntityWrap<T>) wrap).getEntity());
        }
        return entities;
    }
}
