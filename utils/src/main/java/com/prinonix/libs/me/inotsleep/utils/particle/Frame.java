package com.prinonix.libs.me.inotsleep.utils.particle;

import com.prinonix.libs.me.inotsleep.utils.config.Path;
import com.prinonix.libs.me.inotsleep.utils.config.SerializableObject;

import java.util.Map;

/**
 * One frame of an {@link Animation}: the ticks it lasts, the cubic bezier transition its
 * parameters change by, and the parameters themselves, of any name.
 */
public class Frame extends SerializableObject {

    @Path("duration")
    public int duration;

    @Path("transition")
    public String transition;

    @Path("parameters")
    public Map<String, Object> parameters;

    public Frame() {
    }

    public Frame(int duration, String transition, Map<String, Object> parameters) {
        this.duration = duration;
        this.transition = transition;
        this.parameters = parameters;
    }
}
