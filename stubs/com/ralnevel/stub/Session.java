// Stand-in for the app's server, written for the tests and the start command: one doctor's state.
package com.ralnevel.stub;

import com.google.gson.JsonObject;

/** A doctor of the seed data and what the server holds for them while the process lives. */
public final class Session {
    public final String mobile;
    public String password, name, tradeKey;
    /** Issued at login; null until the doctor signs in. */
    public String token;
    /**
     * What the areas keep for the doctor, first filled from the "doctors" sections of the area
     * seed files (StubServer.reset); area route classes read and write it.
     */
    public final JsonObject data = new JsonObject();

    Session(JsonObject seed) {
        mobile = seed.get("mobile").getAsString();
        password = seed.get("password").getAsString();
        name = seed.get("name").getAsString();
        tradeKey = seed.has("tradeKey") ? seed.get("tradeKey").getAsString() : null;
    }
}
