package com.dorberix.octoremote.entity.deserializer;

import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;

import f6.n_2;
import f6.o_2;
import f6.p_2;
import f6.s_2;

import java.lang.reflect.Type;

public class ProfileCustomBoxDeserializer implements o_2<ProfileCustomBoxEntity> {
    @Override
    public ProfileCustomBoxEntity deserialize(p_2 json, Type typeOfT, n_2 context) {
        // The six bounds are read in order, and there is no partial result. If any read throws one
        // of the caught exceptions, the caller gets null.
        try {
            s_2 jsonObject = json.k();
            ProfileCustomBoxEntity entity = new ProfileCustomBoxEntity();
            entity.xMin = jsonObject.p("x_min").i();
            entity.xMax = jsonObject.p("x_max").i();
            entity.yMin = jsonObject.p("y_min").i();
            entity.yMax = jsonObject.p("y_max").i();
            entity.zMin = jsonObject.p("z_min").i();
            entity.zMax = jsonObject.p("z_max").i();
            return entity;
        } catch (IllegalStateException | NullPointerException e) {
            return null;
        }
    }
}
