// Stand-in for RxPaper2's RxPaperBook: not the real library. A small key-value store: each key
// is a file under <files dir>/rxpaper/<book>/ holding the value's class name on the first line
// and the value as Gson JSON after it. Work runs on the subscribing thread.
package com.pacoworks.rxpaper2;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.Completable;
import io.reactivex.Single;

public class RxPaperBook {

    private static final String DEFAULT_BOOK = "default";
    private static File root;

    private final File bookDir;
    private final Gson gson = new Gson();

    private RxPaperBook(File bookDir) {
        this.bookDir = bookDir;
    }

    public static void init(Context context) {
        root = new File(context.getFilesDir(), "rxpaper");
    }

    public static RxPaperBook with() {
        if (root == null) {
            throw new IllegalStateException("RxPaperBook.init(Context) has not been called");
        }
        return new RxPaperBook(new File(root, DEFAULT_BOOK));
    }

    public <T> Completable write(String key, T value) {
        return Completable.fromAction(() -> {
            bookDir.mkdirs();
            String text = value.getClass().getName() + "\n" + gson.toJson(value);
            Files.write(new File(bookDir, key).toPath(), text.getBytes(StandardCharsets.UTF_8));
        });
    }

    @SuppressWarnings("unchecked")
    public <T> Single<T> read(String key, T defaultValue) {
        return Single.fromCallable(() -> {
            File file = new File(bookDir, key);
            if (!file.exists()) {
                return defaultValue;
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int split = text.indexOf('\n');
            Class<?> type = Class.forName(text.substring(0, split), true, RxPaperBook.class.getClassLoader());
            return (T) gson.fromJson(text.substring(split + 1), type);
        });
    }
}
