/*
 * Reads all metadata of an image file with the metadata-extractor library and flattens it into a
 * list of ExifInterface2 rows. Each row holds a directory name, a tag name and a description. The
 * work runs inside a Flowable that emits the whole list once, so a subscriber gets a single List
 * rather than one row at a time.
 */
package com.zenrario.iphoto.util;

import android.support.annotation.NonNull;

import com.zenrario.iphoto.data.model.ExifInterface2;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ExifInterface Utils
 * <p>
 *
 */
public class ExifUtils {

    /**
     * Nothing is read until someone subscribes, and each subscription reads and parses the file
     * again.
     */
    public static Flowable<List<ExifInterface2>> readExifInterfaceStr(@NonNull final String absolutePath) {
        // The file is read and parsed on an io thread; the list and errors arrive on the main thread.
        return Flowable.create(new FlowableOnSubscribe<List<ExifInterface2>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull FlowableEmitter<List<ExifInterface2>> emitter) throws Exception {
                try {
                    List<ExifInterface2> exifInterfaces = new ArrayList<>();
                    // An unsupported format raises ImageProcessingException and a read failure
                    // raises IOException; both reach the subscriber through onError.
                    Metadata metadata = ImageMetadataReader.readMetadata(new File(absolutePath));

                    for (Directory directory : metadata.getDirectories()) {
                        for (Tag tag : directory.getTags()) {
                            // Tags whose name contains "TRC" are left out; the check is
                            // case-sensitive.
                            if (!tag.getTagName().contains("TRC")) {
                                ExifInterface2 exif = new ExifInterface2();

                                exif.setName(directory.getName());
                                exif.setTagName(tag.getTagName());
                                exif.setDescription(tag.getDescription());

                                exifInterfaces.add(exif);
                            }
                        }

                        // Directory errors are only logged, and the directory's readable tags
                        // still go into the list.
                        if (directory.hasErrors()) {
                            for (String error : directory.getErrors()) {
                                Timber.e("ExifInterface======ERROR: %s", error);
                            }
                        }
                    }

                    emitter.onNext(exifInterfaces);
                } catch (ImageProcessingException e) {
                    emitter.onError(e);
                } catch (IOException e) {
                    emitter.onError(e);
                } finally {
                    // After onError the emitter ignores this onComplete, so a subscriber sees
                    // either the list followed by completion, or only the error.
                    emitter.onComplete();
                }

            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }


}
