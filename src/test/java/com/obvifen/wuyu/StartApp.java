package com.obvifen.wuyu;

import com.obvifen.wuyu.main.MainAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (README): MainAty opened through the manifest against stubs/server, and what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.server();
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        Host.settle();
        System.out.println(Host.screen(main));
    }
}
