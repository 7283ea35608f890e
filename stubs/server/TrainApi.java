/* Part of the server replacement (see StubServer): the endpoints of the app's train part. */
package server;

public class TrainApi {

    static void register() {
    }
}
