/*
 * Models a serializable list of entries, each carrying three strings: owner, host and title. Each
 * VpcMsgBean has its own serialVersionUID, so it can be serialized along with its enclosing list.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.login;

import java.io.Serializable;
import java.util.List;

public class GetOwnerBean implements Serializable {

    /**
     * Null until setVpc_msg is called; the getter returns the same list reference, not a copy.
     */
    private List<VpcMsgBean> vpc_msg;
    private static final long serialVersionUID = -3403634123519226443L;
    public List<VpcMsgBean> getVpc_msg() {
        return vpc_msg;
    }

    public void setVpc_msg(List<VpcMsgBean> vpc_msg) {
        this.vpc_msg = vpc_msg;
    }

    /**
     * One entry with owner, host and title; its toString prints all three, with null values shown
     * as null.
     */
    public static class VpcMsgBean implements Serializable {

        private String owner;
        private String host;
        private String title;

        public String getHost() {
            return host;
        }
        private static final long serialVersionUID = -3403490475250057331L;
        public String getOwner() {
            return owner;
        }

        public String getTitle() {
            return title;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "VpcMsgBean{" +
                    "owner='" + owner + '\'' +
                    ", host='" + host + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
