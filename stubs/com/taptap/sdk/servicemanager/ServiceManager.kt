/*
 * Stand-in for the TapTap kit's service registry (the code's maker's kit, not fetched): finds the
 * registered implementation of a service interface; the openlog service is registered here.
 */
package com.taptap.sdk.servicemanager

import com.taptap.sdk.common.services.LogcatOpenLogService
import com.taptap.sdk.common.services.OpenLogService

object ServiceManager {
    private val services: Map<Class<*>, Any> = mapOf(OpenLogService::class.java to LogcatOpenLogService)

    fun getService(service: Class<*>): Any? = services[service]
}
