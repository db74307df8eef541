/*
 * Tests HttpUtils.download against a MockWebServer. A 5000-byte body is saved under a nested
 * directory that does not exist yet, and progress is reported several times and ends at 100. A
 * dropped connection reports a failure. A 404 reports "HTTP 404" and writes no file. Each test
 * blocks on a latch that the success or the failure callback releases.
 */
package com.norvivik.sanguo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: HttpUtils.download. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Gives each test a fresh directory, so the a/b path never exists before download runs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * Progress may be reported from another thread; the copy-on-write list lets the test read it
     * after the latch without extra locking.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    /**
     * Released once, by whichever of success or failure comes first.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private File saved;
    private Exception failure;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void download() throws InterruptedException {
        // The target directory is two levels under the temporary root, so download has to create
        // both.
        HttpUtils.getInstance().download(server.url("/game.js").toString(), tmp.getRoot() + "/a/b", "game.js",
                new HttpUtils.OnDownloadListener() {
                    public void onDownloadSuccess(File file) {
                        saved = file;
                        done.countDown();
                    }

                    public void onDownloading(int p) {
                        progress.add(p);
                    }

                    public void onDownloadFailed(Exception e) {
                        failure = e;
                        done.countDown();
                    }
                });
        // Waits at most ten seconds, so a download that never calls back fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void savesFileWithProgress() throws Exception {
        byte[] body = new byte[5000];
        // A fixed seed gives the same bytes on every run, so any lost or reordered byte shows up
        // as an array mismatch.
        new Random(7).nextBytes(body);
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        download();
        assertEquals(new File(tmp.getRoot(), "a/b/game.js"), saved);
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        // More than one value shows that progress comes during the transfer and not only at the
        // end.
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertNull(failure);
    }

    @Test
    public void failedRequestReportsFailure() throws Exception {
        // The server closes the socket before answering, so the request itself fails.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        download();
        assertNotNull(failure);
        assertNull(saved);
    }

    @Test
    public void errorStatusIsNotSaved() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        download();
        assertEquals("HTTP 404", failure.getMessage());
        assertNull(saved);
        // The error body must not reach disk, not even as a partial file.
        assertFalse(new File(tmp.getRoot(), "a/b/game.js").exists());
    }
}
