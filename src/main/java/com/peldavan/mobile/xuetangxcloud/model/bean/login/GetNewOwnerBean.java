/*
 * A platform entry of the selectable list. It is Serializable, so a whole entry can be stored or
 * handed over as one object.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.login;

import java.io.Serializable;

/**
 * One platform: owner is its host label, mode is "mix", "credit" or "self_build". sortLetters is
 * the first pinyin letter of the name, set by the client for the sorted list.
 */
public class GetNewOwnerBean implements Serializable {

    /**
     * Fixed so that serialised entries can still be read back after unrelated edits to the class;
     * change it only when old serialised forms must be rejected.
     */
    private static final long serialVersionUID = 2716030187374541726L;
    private String owner;
    private String name;
    private String mode;
    /**
     * Null until the client fills it in before sorting.
     */
    private String sortLetters;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
