/*
 * Fetches APK details by sending a GET to the given URL through the AdMaterial HTTP service and
 * unwrapping the apkInfoDetails from the response's ApkInfoWrapper.
 */
package com.tapsdk.tapad.bid;

import com.tapsdk.tapad.HttpServiceRegistry;
import com.tapsdk.tapad.internal.http.HttpResponse;
import com.tapsdk.tapad.internal.http.type.GenericType;
import com.tapsdk.tapad.model.entities.ApkInfoDetails;
import com.tapsdk.tapad.model.entities.ApkInfoWrapper;

public class ApkInfoLoader {

    public c.a.c_2<ApkInfoDetails> fetchApkInfo(final String moreInfoUrl) {
        return HttpServiceRegistry.getInstance().getService("AdMaterial")
                .get(new GenericType<HttpResponse<ApkInfoWrapper>>() {
                }, moreInfoUrl)
                .n(new c.a.l.d_2<HttpResponse<ApkInfoWrapper>, ApkInfoDetails>() {
                    @Override
                    public ApkInfoDetails a(HttpResponse<ApkInfoWrapper> t) {
                        // A response without a data wrapper maps to null rather than an error.
                        if (t.data != null) {
                            return t.data.apkInfoDetails;
                        }
                        return null;
                    }
                });
    }
}
