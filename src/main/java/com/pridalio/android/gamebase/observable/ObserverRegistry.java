/*
 * Contract for holding a set of observers and delivering ObserverMessage or ObserverData objects
 * to them, with add, single remove and clear-all operations.
 */
package com.pridalio.android.gamebase.observable;

import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;

public interface ObserverRegistry {
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void removeAllObservers();

    void sendMessage(ObserverMessage message);

    void sendData(ObserverData data);
}
