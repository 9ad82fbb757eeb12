/*
 * Converts an AnalyticsEvent to and from bytes with standard Java serialization so the analytics
 * queue can store events; fromBytes reads back what toBytes wrote.
 */
package com.cynovio.android.push.analytics.internal;

import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.util.ObjectCodecs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializer for {@link AnalyticsEvent} class.
 */
public class AnalyticsEventSerializer implements ObjectCodecs.Converter<AnalyticsEvent> {
    @Override
    public AnalyticsEvent fromBytes(byte[] data) throws IOException, ClassNotFoundException {
        // Expects bytes produced by toBytes; a changed serialVersionUID makes readObject throw.
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        // The cast throws ClassCastException if the bytes hold some other serialized type.
        return (AnalyticsEvent) new ObjectInputStream(stream).readObject();
    }

    @Override
    public byte[] toBytes(AnalyticsEvent event) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new ObjectOutputStream(stream).writeObject(event);
        return stream.toByteArray();
    }
}
