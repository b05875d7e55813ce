// Stand-in for the app's server, written for the tests and the start command: Order routes.
package com.ralnevel.stub;

final class OrderRoutes {
    private OrderRoutes() {}

    static void register(StubServer s) {
        // Routes to come: bookings, patients, questionnaire answers and terms.
    }
}
