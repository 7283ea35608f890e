/* Part of the server replacement (see StubServer): the endpoints of the app's me part. */
package server;

public class MeApi {

    static void register() {
    }
}
