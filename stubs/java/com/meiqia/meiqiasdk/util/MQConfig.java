// Stand-in for the Meiqia SDK (com.meiqia.meiqiasdk.util.MQConfig).
package com.meiqia.meiqiasdk.util;

import com.meiqia.meiqiasdk.controller.MQController;

public class MQConfig {
    private static MQController controller;

    public static void registerController(MQController mqController) {
        controller = mqController;
    }
}
