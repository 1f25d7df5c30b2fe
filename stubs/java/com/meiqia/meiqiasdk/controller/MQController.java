// Stand-in for the Meiqia SDK (com.meiqia.meiqiasdk.controller.MQController).
package com.meiqia.meiqiasdk.controller;

public interface MQController {
}
