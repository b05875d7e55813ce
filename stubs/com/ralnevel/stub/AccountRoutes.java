// Stand-in for the app's server, written for the tests and the start command: Account routes.
package com.ralnevel.stub;

final class AccountRoutes {
    private AccountRoutes() {}

    static void register(StubServer s) {
        // Routes to come: trade key, SMS codes, account figures, records, withdraw, card list.
    }
}
