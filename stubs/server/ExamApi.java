/* Part of the server replacement (see StubServer): the endpoints of the app's exam part. */
package server;

public class ExamApi {

    static void register() {
    }
}
