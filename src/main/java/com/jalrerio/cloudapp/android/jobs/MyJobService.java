package com.jalrerio.cloudapp.android.jobs;

import N.k_2;

import X.a_2;

import com.jalrerio.cloudapp.android.AndroidApp;

/**
 * Job service backed by the application's shared {@link k_2} instance.
 */

public class MyJobService extends a_2
{
    /**
     * Returns the single eventBus held by the AndroidApp instance.
     */
    @Override
    protected k_2 b() {
        return ((AndroidApp)getApplication()).eventBus;
    }
}
