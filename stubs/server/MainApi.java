/* Part of the server replacement (see StubServer): the endpoints of the app's main part. */
package server;

public class MainApi {

    static void register() {
    }
}
