/*
 * Exercises the four descriptor loaders through the ModelLoader interface: open fetches a
 * ParcelFileDescriptor for a model, and read copies its bytes back. One test writes a three-byte
 * cache file and reaches it as a File, a path String and a file Uri. It also compares a raw
 * resource's size with the platform's own descriptor. The other test requires
 * FileNotFoundException for a missing file and for a missing asset.
 */
package app.loader.descriptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.ModelLoader;
import com.wellelor.lang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The file-descriptor loaders, called as a library's caller would: model in, descriptor out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DescriptorLoaderTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void opensDescriptorsForFilePathResourceAndUri() throws Exception {
        File file = new File(context.getCacheDir(), "data.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Getting the same bytes through three model types shows that each loader resolves to the
        // same file.
        assertArrayEquals(new byte[] {1, 2, 3}, read(open(new FileDescriptorLoader(context), file)));
        assertArrayEquals(new byte[] {1, 2, 3}, read(open(new StringDescriptorLoader(context), file.getPath())));
        assertArrayEquals(new byte[] {1, 2, 3}, read(open(new UriDescriptorLoader(context), Uri.fromFile(file))));
        // For the resource, only the stat size is compared, against the descriptor the platform
        // itself opens for R.raw.message.
        ParcelFileDescriptor sound = open(new ResourceDescriptorLoader(context), R.raw.message);
        assertEquals(context.getResources().openRawResourceFd(R.raw.message).getParcelFileDescriptor().getStatSize(),
                sound.getStatSize());
    }

    @Test
    public void missingFileOrAssetFails() throws Exception {
        File missing = new File(context.getCacheDir(), "missing.bin");
        // Each row pairs a loader with a model that must not open. Any exception other than
        // FileNotFoundException fails the test.
        for (Object[] c : new Object[][] {
                {new FileDescriptorLoader(context), missing},
                {new UriDescriptorLoader(context), Uri.parse("file:///android_asset/missing.bin")}}) {
            try {
                // The unchecked cast lets rows with different model types share one open call.
                open((ModelLoader<Object, ParcelFileDescriptor>) c[0], c[1]);
                fail("opened " + c[1]);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    private static <T> ParcelFileDescriptor open(ModelLoader<T, ParcelFileDescriptor> loader, T model) throws Exception {
        // Builds a fetcher for the model and loads it synchronously at normal priority.
        return loader.getResourceFetcher(model, 0, 0).loadData(Priority.NORMAL);
    }

    private static byte[] read(ParcelFileDescriptor descriptor) throws IOException {
        try (FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
            // The array is sized from the descriptor's stat, and the single read must fill it,
            // which holds for these small files.
            byte[] bytes = new byte[(int) descriptor.getStatSize()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }
}
