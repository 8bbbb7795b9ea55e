/*
 * Contract for storing and retrieving Bundles by tag, plus a boolean-returning executeBundle.
 */
package com.quarovel.selfie.ui;

import android.os.Bundle;

public interface BundleExecutor {

    void storeExecuteBundle(String tag, Bundle bundle);

    Bundle provideExecuteBundle(String tag);

    boolean executeBundle();
}
