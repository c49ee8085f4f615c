/*
 * Fetches the list of platforms before any login, so the request goes to the main site rather than
 * to a platform host.
 */
package com.peldavan.mobile.xuetangxcloud.presenter.login;

import com.peldavan.mobile.xuetangxcloud.API.ApiFactory;
import com.peldavan.mobile.xuetangxcloud.model.bean.login.GetNewOwnerBean;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.DataCallback;
import com.peldavan.mobile.xuetangxcloud.presenter.callback.ResponseListener;

import java.util.HashMap;
import java.util.List;

/**
 * Loads the platform list from the main site; no platform (owner) is known yet at this point.
 */
public class PlatPresenter {

    public void getPlats(DataCallback<List<GetNewOwnerBean>> callback) {
        // An empty map sends no filter.
        ApiFactory.createMainSiteApi().getPlats(new HashMap<String, String>())
                .enqueue(new ResponseListener<>(callback));
    }
}
