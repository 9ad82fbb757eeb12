package com.cynovio.android.push.analytics.internal;

import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.util.ObjectQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializer for {@link AnalyticsEvent} class.
 */
public class AnalyticsEventSerializer implements ObjectQueue.Converter<AnalyticsEvent> {
    @Override
    public AnalyticsEvent decode(byte[] data) throws IOException, ClassNotFoundException {
        // Expects bytes produced by encode; a changed serialVersionUID makes readObject throw.
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        return (AnalyticsEvent) new ObjectInputStream(stream).readObject();
    }

    @Override
    public byte[] encode(AnalyticsEvent event) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new ObjectOutputStream(stream).writeObject(event);
        return stream.toByteArray();
    }
}
