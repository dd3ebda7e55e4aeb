/*
 * Connect and disconnect requests from a device list, each passing the chosen device object.
 */
package com.belrivan.bico.interfaces

import com.belrivan.bico.objects.AntPlusBleDeviceObject

interface AntPlusBleDeviceListAdapterCallback {
    fun onConnectClick(device: AntPlusBleDeviceObject)
    fun onDisconnectClick(device: AntPlusBleDeviceObject)
}
