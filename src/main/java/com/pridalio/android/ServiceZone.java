package com.pridalio.android;

import android.support.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 서비스 존을 나타낸다.
 */
public class ServiceZone {
    /**
     * This map is declared before the constants because static fields initialise in order. The
     * constructors below put each zone into it, so it must exist by then.
     */
    private static final ConcurrentMap<String, ServiceZone> zonesByName = new ConcurrentHashMap<>();

    /**
     * 알파 존. 이름은 "ALPHA"이다.
     */
    public static final ServiceZone ALPHA = new ServiceZone("ALPHA");

    /**
     * 베타 존. 이름은 "BETA"이다.
     */
    public static final ServiceZone BETA = new ServiceZone("BETA");

    /**
     * 실서버(Real zone) 존. 이름은 "REAL"이다.
     */
    public static final ServiceZone REAL = new ServiceZone("REAL");

    private final String name;

    /**
     * 주어진 이름을 가진 {@link ServiceZone 객체}를 생성한다.
     * @param name 서비스 존의 이름
     * @throws IllegalStateException 같은 이름의 서비스 존이 이미 정의되어 있을 경우 발생시킨다.
     */
    private ServiceZone(@NonNull String name) {
        this.name = name;
        // Names are unique. A second zone with a name already in the map makes the constructor
        // throw IllegalStateException.
        if (zonesByName.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Service zone " + name + " has already been defined.");
        }
    }

    /**
     * 서비스 존의 이름을 반환한다.
     * @return 서비스 존의 이름
     */
    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Null and other classes are rejected before the identity check. Zones are equal by name
        // alone.
        if (getClass() != o.getClass()) {
            return false;
        }
        if (this == o) {
            return true;
        }

        ServiceZone that = (ServiceZone) o;
        return this.name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * 주어진 이름을 가진 {@code ServiceZone} 객체를 반환한다. 주어진 이름을 가진 {@code ServiceZone} 객체가 없을 경우 기본값을 반환한다.
     * <p>이름은 대문자로 바꾼 뒤 비교한다.</p>
     * @param zoneName 서비스 존의 이름, 널 불가
     * @param defaultValue 주어진 이름의 서비스 존을 찾지 못하였을 때 반환할 객체, 널 불가
     * @return 주어진 이름을 가진 {@code ServiceZone} 객체. 해당 이름의 객체를 찾지 못하였을 경우 기본값을 반환한다.
     */
    @NonNull
    public static ServiceZone toServiceZone(@NonNull String zoneName, @NonNull ServiceZone defaultValue) {
        // Keys are the upper-case constant names, so "real" and "Real" both find REAL. An unknown
        // or empty name gives defaultValue.
        ServiceZone zone = zonesByName.get(zoneName.toUpperCase());
        if (zone == null) {
            return defaultValue;
        }
        return zone;
    }

    /**
     * 주어진 이름을 가진 {@code ServiceZone} 객체를 반환한다.
     * @param zoneName 서비스 존의 이름, 널 불가
     * @return 주어진 이름을 가진 {@code ServiceZone} 객체
     * @throws NullPointerException 존 이름이 {@code null} 일 경우 발생시킨다.
     * @throws IllegalArgumentException 존 이름이 빈 문자열이거나 일치하는 {@code ServiceZone} 객체가 없을 경우
     */
    @NonNull
    public static ServiceZone valueOf(@NonNull String zoneName) {
        // This is the same lookup as toServiceZone, but an unknown or empty name throws
        // IllegalArgumentException instead of falling back.
        ServiceZone zone = zonesByName.get(zoneName.toUpperCase());
        if (zone == null) {
            throw new IllegalArgumentException("Unknown service zone constant [" + zoneName + "].");
        }
        return zone;
    }
}
