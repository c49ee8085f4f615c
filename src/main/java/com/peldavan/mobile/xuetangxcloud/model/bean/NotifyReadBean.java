/*
 * Wraps the user object of the header response; only the fields read here are kept.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean;

/**
 * Header data of the logged-in user: the role, the bound email and whether unread notifications
 * exist.
 */
public class NotifyReadBean {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {

        private String role;
        private String secure_email;
        /**
         * A missing notification key leaves this false, so the unread state is true only when the
         * server sends true.
         */
        private boolean notification;

        public String getRole() {
            return role;
        }

        public String getSecure_email() {
            return secure_email;
        }

        public boolean isNotification() {
            return notification;
        }
    }
}
