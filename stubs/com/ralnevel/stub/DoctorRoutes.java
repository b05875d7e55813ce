// Stand-in for the app's server, written for the tests and the start command: Doctor routes.
package com.ralnevel.stub;

final class DoctorRoutes {
    private DoctorRoutes() {}

    static void register(StubServer s) {
        // Routes to come: recommended doctors, state list, doctor search.
    }
}
