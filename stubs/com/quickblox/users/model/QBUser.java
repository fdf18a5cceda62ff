// Stand-in for the chat/video-call cloud SDK (not served): a user of the cloud service.
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

public class QBUser {
    private Integer id;
    private String login;
    private String password;
    private String fullName;
    private StringifyArrayList<String> tags;

    public QBUser() {
    }

    public QBUser(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public StringifyArrayList<String> getTags() {
        return tags;
    }

    public void setTags(StringifyArrayList<String> tags) {
        this.tags = tags;
    }

    /** Users are the same user when their ids match. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof QBUser && id != null && id.equals(((QBUser) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id;
    }
}
