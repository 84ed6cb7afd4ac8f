/*
 * Builds a primary GATT service under the client service UUID with a fixed list of
 * characteristics. Every characteristic comes from the same helper, which gives it write and
 * notify properties, write permission and a notification descriptor that can be read.
 * createService makes a new service and new characteristic objects on each call, so no instance is
 * shared between results.
 */
package com.galbetra.loop.mobile.android.setup

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants.Client
import java.util.UUID

object BluetoothGattServerProvider {

    /**
     * The service is primary and is keyed by Client.SERVICE_UUID.
     */
    private fun createBluetoothService(): BluetoothGattService {
        return BluetoothGattService(Client.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
    }

    /**
     * Every characteristic made here has PROPERTY_WRITE and PROPERTY_NOTIFY with only
     * PERMISSION_WRITE, so its value can be written but not read. The attached descriptor uses the
     * notification-enable UUID with read permission only.
     */
    private fun createBluetoothReadCharacteristic(uuid: UUID): BluetoothGattCharacteristic {
        return BluetoothGattCharacteristic(
            uuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
        ).also {
            it.addDescriptor(
                BluetoothGattDescriptor(
                    UUID.fromString(Client.ENABLE_NOTIFICATION_CHARACTERISTIC),
                    BluetoothGattDescriptor.PERMISSION_READ,
                ),
            )
        }
    }

    /**
     * All characteristics are created first and then added in the order listed. The order of the
     * addCharacteristic calls is the order in which they appear in the returned service.
     */
    fun createService(): BluetoothGattService {
        val service = createBluetoothService()
        val readUserCodeCharacteristic = createBluetoothReadCharacteristic(Client.READ_USER_CODE_UUID)
        val readFinishingCharacteristic = createBluetoothReadCharacteristic(Client.READ_READY_FOR_WIFI_LIST_UUID)
        val readReadyForWifiListCharacteristic = createBluetoothReadCharacteristic(Client.READ_READY_FOR_WIFI_LIST_UUID)
        val readWifiCredentialCharacteristic = createBluetoothReadCharacteristic(Client.READ_WIFI_CREDENTIALS_UUID)
        val readRemoteWifiCredentialCharacteristic = createBluetoothReadCharacteristic(Client.READ_REMOTE_WIFI_CREDENTIALS_UUID)
        val readConnectionStateCharacteristic = createBluetoothReadCharacteristic(Client.READ_CONNECTION_STATE_UUID)
        val writePublicKeyCharacteristic = createBluetoothReadCharacteristic(Client.WRITE_PUBLIC_KEY_UUID)
        val writeReadyForUserCodeCharacteristic = createBluetoothReadCharacteristic(Client.WRITE_READY_FOR_USER_CODE_UUID)
        val writeUserCodeValidationCharacteristic = createBluetoothReadCharacteristic(Client.WRITE_USER_CODE_VALIDATION_UUID)
        val writeWifiListCharacteristic = createBluetoothReadCharacteristic(Client.WRITE_WIFI_LIST_UUID)
        val writeWifiStatusCharacteristic = createBluetoothReadCharacteristic(Client.WRITE_WIFI_STATUS_UUID)
        val writeReadyForRemoteWifiCredentialCharacteristic =
            createBluetoothReadCharacteristic(Client.WRITE_READY_FOR_REMOTE_WIFI_CREDENTIALS_UUID)
        service.addCharacteristic(readUserCodeCharacteristic)
        service.addCharacteristic(readFinishingCharacteristic)
        service.addCharacteristic(readReadyForWifiListCharacteristic)
        service.addCharacteristic(readWifiCredentialCharacteristic)
        service.addCharacteristic(readRemoteWifiCredentialCharacteristic)
        service.addCharacteristic(readConnectionStateCharacteristic)
        service.addCharacteristic(writePublicKeyCharacteristic)
        service.addCharacteristic(writeReadyForUserCodeCharacteristic)
        service.addCharacteristic(writeUserCodeValidationCharacteristic)
        service.addCharacteristic(writeWifiListCharacteristic)
        service.addCharacteristic(writeWifiStatusCharacteristic)
        service.addCharacteristic(writeReadyForRemoteWifiCredentialCharacteristic)
        return service
    }
}
