/*
 * Turns a list of grid items into a new list of their file paths, in the same order. An empty
 * input gives an empty list.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util;

import java.util.ArrayList;
import java.util.Collection;

import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.GridItem;

public final class NameListMapper {
    public static final NameListMapper INSTANCE = new NameListMapper();

    public static final ArrayList<String> extractNames(ArrayList<GridItem> arrayList) {
        ArrayList<String> result = new ArrayList<>();
        Iterable<GridItem> iterable = arrayList;
        // Sized to the input, since each item adds exactly one path.
        Collection<String> names = new ArrayList<>(arrayList.size());
        for (GridItem mediaItem : iterable) {
            names.add(mediaItem.getFilePath());
        }
        result.addAll(names);
        return result;
    }

    private NameListMapper() {
    }
}
