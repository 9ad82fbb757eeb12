package com.cynovio.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Bluetooth 사용을 위한 도우미 클래스
 */
public class BluetoothHelper {

    /**
     * BluetoothHelper 기본 생성자.
     * 이 클래스는 모든 메소드를 static 으로 제공하므로 생성을 방지하기 위해 private으로 선언한다.
     */
    private BluetoothHelper() {
    }

    /**
     * 페어링된 Bluetooth 디바이스 목록을 얻는다.
     *
     * @return 페어링된 Bluetooth 디바이스 목록
     */
    public static Set<BluetoothDeviceWrapper> getBondedDevices() {
        // Returns null, not an empty set, when the device has no Bluetooth adapter, so callers
        // must check for null.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return null;
        }

        Set<BluetoothDevice> deviceSet;
        deviceSet = adapter.getBondedDevices();
        // No bonded devices also yields null rather than an empty set; both "no adapter" and
        // "nothing paired" look the same to the caller.
        if (deviceSet == null || deviceSet.isEmpty()) {
            return null;
        }

        // Each platform device is wrapped so callers only see the read-only accessors below.
        Set<BluetoothDeviceWrapper> wrapperSet = new HashSet<>();
        for (BluetoothDevice device : deviceSet) {
            wrapperSet.add(new BluetoothDeviceWrapper(device));
        }

        // The returned set cannot be modified; add or remove throws UnsupportedOperationException.
        return Collections.unmodifiableSet(wrapperSet);
    }

    /**
     * Bluetooth 가 활성화 상태인지 여부를 반환한다.
     *
     * @return Bluetooth 활성화 상태이면 true
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter counts as disabled instead of throwing.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 페어링된 Bluetooth 디바이스 정보.
     */
    public static class BluetoothDeviceWrapper {
        /**
         * Every accessor reads through to this device, so the values reflect its current state,
         * not a snapshot taken when the set was built.
         */
        private final BluetoothDevice device;

        /**
         * Private so wrappers are only created by getBondedDevices.
         */
        private BluetoothDeviceWrapper(BluetoothDevice device) {
            this.device = device;
        }

        /**
         * Bluetooth 디바이스의 MAC 주소
         *
         * @return MAC 주소
         */
        public String getAddress() {
            return device.getAddress();
        }

        /**
         * Bluetooth 디바이스의 현재 페어링 상태.
         * <pre>
         * BluetoothDevice.BOND_BONDING : 페어링 중
         * BluetoothDevice.BOND_BONDED : 페어링 됨
         * BluetoothDevice.BOND_NONE : 페어링 안됨
         * </pre>
         *
         * @return 페어링 상태 코드
         */
        public int getBondState() {
            return device.getBondState();
        }

        /**
         * Bluetooth 디바이스 타입. 단말 기기 등 미리 정의된 Bluetooth 디바이스 분류를 반환한다.
         *
         * @return Bluetooth 디바이스 타입
         */
        public int getDeviceClass() {
            // Chains through getBluetoothClass(), so a null class object would throw here.
            return device.getBluetoothClass().getDeviceClass();
        }

        /**
         * Bluetooth 디바이스의 Major 타입. 단말 기기 등 미리 정의된 Bluetooth 디바이스 분류를 반환한다.
         * <pre>
         * 000 MISC (기타)
         * 100 COMPUTER (컴퓨터)
         * 200 PHONE (폰)
         * 300 LAN_NETWORK (LAN, Network)
         * 400 AUDIO_VIDEO (오디오, 비디오)
         * 500 PERIPHERAL (주변기기)
         * 600 IMAGING (프린터, 스캐너 등.. 이미징 디바이스)
         * 700 WEARABLE (웨어러블)
         * 800 TOY (장난감)
         * 900 HEALTH (헬스)
         * </pre>
         *
         * @return Major 타입
         */
        public int getMajorDeviceClass() {
            // Same chain as getDeviceClass; the listed codes are hexadecimal class constants.
            return device.getBluetoothClass().getMajorDeviceClass();
        }

        /**
         * Bluetooth 디바이스의 이름.
         *
         * @return 이름
         */
        public String getName() {
            return device.getName();
        }

        /**
         * Bluetooth 디바이스가 지원하는 UUID 목록
         *
         * @return UUID 목록
         */
        public ParcelUuid[] getUuids() {
            return device.getUuids();
        }

        /**
         * Bluetooth 디바이스의 타입
         * <pre>
         * BluetoothDevice.DEVICE_TYPE_CLASSIC : Classic Bluetooth
         * BluetoothDevice.DEVICE_TYPE_DUAL : dual-mode Bluetooth
         * BluetoothDevice.DEVICE_TYPE_LE : Bluetooth Low Energy Device
         * BluetoothDevice.DEVICE_TYPE_UNKNOWN : 알 수 없는 디바이스
         * </pre>
         *
         * @return Bluetooth 디바이스의 타입
         */
        public int getType() {
            return device.getType();
        }
    }
}
