// Stand-in for the app's server, written for the tests and the start command: Disease routes.
package com.ralnevel.stub;

final class DiseaseRoutes {
    private DiseaseRoutes() {}

    static void register(StubServer s) {
        // Routes to come: departments, diseases by department, disease search, patient diseases.
    }
}
