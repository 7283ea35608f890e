/* Part of the server replacement (see StubServer): the endpoints of the app's article part. */
package server;

public class ArticleApi {

    static void register() {
    }
}
