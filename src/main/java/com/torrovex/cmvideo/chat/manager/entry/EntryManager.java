/*
 * Keeps the room's bottom-bar entries in two SparseArrays keyed by id: regions 1 to 3 in
 * topEntries and region 4 in sideEntries. Every show, hide and visibility decision goes through
 * opCallback. Hiding and removing never delete an entry; they only call onEntryHidden. Refresh
 * sets each entry view to VISIBLE or GONE from canShow and canDisplay. A registered supplier is
 * built the first time entry 1 is shown, followed by a full refresh. After destroy, opCallback is
 * null, so refresh, hide and show return at once.
 */
package com.torrovex.cmvideo.chat.manager.entry;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.torrovex.cmvideo.chat.manager.ILiveContext;
import com.torrovex.cmvideo.chat.manager.ILiveManager;

import java.util.ArrayList;
import java.util.List;

public class EntryManager extends ILiveManager implements IEntryManager, ILiveEntryManager {
    private final SparseArray<ConfigEntry> topEntries = new SparseArray<>();
    private final SparseArray<ConfigEntry> sideEntries = new SparseArray<>();
    /**
     * Holds at most one slot, under key 1, because registerSupplier always uses that key.
     */
    private final SparseArray<SupplierSlot> suppliers = new SparseArray<>();

    public EntryManager(ILiveContext context) {
        super(context);
    }

    /**
     * Hides all entries.
     */
    @Override
    public final void reset() {
        removeAllEntries();
    }

    /**
     * 设置底部SideBar是否可见
     */
    @Override
    public final void setVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout. Clickability follows
        // visibility, so a hidden bar takes no taps. With no view set through setEntryView, this
        // does nothing.
        checkMainThread();
        if (entryView == null) {
            return;
        }

        entryView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        entryView.setClickable(visible);
    }

    public final void removeAllEntries() {
        checkMainThread();
        removeEntriesExcept(null);
    }

    /**
     * Only hides; the entries stay stored. A null or empty list hides every entry. For example,
     * exceptThese [1] over entries 1 and 5 calls hideEntry(5) only.
     */
    public final void removeEntriesExcept(final List<Integer> exceptThese) {
        checkMainThread();
        removeExcept(topEntries, exceptThese);
        removeExcept(sideEntries, exceptThese);
    }

    @Override
    public final void removeEntry(final int id) {
        // Hides every stored entry except id in both arrays, then shows id if it is stored. After
        // the call, id is the only entry not hidden, and no entry is removed.
        checkMainThread();
        showOnly(topEntries, id);
        showOnly(sideEntries, id);
    }

    @Override
    public final void addEntry(ConfigEntry entry) {
        checkMainThread();

        if (entry == null) {
            return;
        }

        SparseArray<ConfigEntry> target = null;

        // Any region other than 1 to 4, including the default 0, drops the entry silently.
        switch (entry.region) {
            case 1:
            case 2:
            case 3:
                target = topEntries;
                break;
            case 4:
                target = sideEntries;
                break;
            default:
                break;
        }

        if (target == null) {
            return;
        }

        final int index = target.indexOfKey(entry.id);
        // An id already stored keeps its first entry, so a later entry with the same id is ignored
        // rather than replacing it.
        if (index < 0) {
            target.put(entry.id, entry);
        }
    }

    public final void refreshEntry(final int id) {
        // A null callback returns before the thread check, so after destroy this does nothing on
        // any thread.
        if (opCallback == null) {
            return;
        }
        checkMainThread();

        refreshEntryIn(topEntries, id, opCallback);
        refreshEntryIn(sideEntries, id, opCallback);
    }

    @Override
    public final void refreshAllEntries() {
        if (opCallback == null) {
            return;
        }
        checkMainThread();

        refreshAllIn(topEntries, opCallback);
        refreshAllIn(sideEntries, opCallback);
    }

    @Override
    public final List<ConfigEntry> getEntries() {
        checkMainThread();
        // Returns a new list with top entries first, then side entries, each in ascending id order
        // because SparseArray keeps its keys sorted.
        List<ConfigEntry> entries = new ArrayList<>(countEntries());

        for (int i = 0; i < topEntries.size(); i++) {
            entries.add(entryAt(topEntries, i));
        }

        for (int i = 0; i < sideEntries.size(); i++) {
            entries.add(entryAt(sideEntries, i));
        }

        return entries;
    }

    @Override
    public final ConfigEntry getEntry(int id) {
        // Runs no main-thread check. It scans the top array by id before the side array.
        if (countEntries() == 0) {
            return null;
        }

        ConfigEntry entry = findById(topEntries, id);
        if (entry != null) {
            return entry;
        }

        return findById(sideEntries, id);
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Only the original thread that created "
                    + "a view hierarchy can touch its views.");
        }
    }

    private int countEntries() {
        int len = 0;
        len += topEntries.size();
        len += sideEntries.size();
        return len;
    }

    private static ConfigEntry entryAt(SparseArray<ConfigEntry> arr, int index) {
        if (index < arr.size()) {
            return arr.valueAt(index);
        }

        return null;
    }

    private static ConfigEntry getByKey(SparseArray<ConfigEntry> arr, int key) {
        ConfigEntry entry = arr.get(key);
        if (entry != null) {
            return entry;
        }

        return arr.get(key);
    }

    private void removeExcept(SparseArray<ConfigEntry> arr, final List<Integer> exceptThese) {
        boolean hasExceptThese = exceptThese != null && exceptThese.size() != 0;
        for (int i = 0; i < arr.size(); i++) {
            ConfigEntry entry = entryAt(arr, i);
            if (entry != null && (!hasExceptThese || !exceptThese.contains(entry.id))) {
                hideEntry(entry.id);
            }
        }
    }

    /**
     * Example: with ids 1, 4 and 7 and id 4, this hides 1 and 7 and then shows 4. With an id that
     * is not stored, every entry is hidden and nothing is shown.
     */
    private void showOnly(SparseArray<ConfigEntry> arr, int id) {
        ConfigEntry show = null;
        for (int i = 0; i < arr.size(); i++) {
            ConfigEntry entry = entryAt(arr, i);
            if (entry == null) {
                continue;
            }

            if (entry.id == id) {
                show = entry;
            } else {
                hideEntry(entry.id);
            }
        }

        if (show != null) {
            showEntry(show.id);
        }
    }

    private static void refreshEntryIn(final SparseArray<ConfigEntry> arr,
                                       final int id, @NonNull OpCallback opCallback) {
        final ConfigEntry entry = getByKey(arr, id);
        // An entry without a view, such as an uninflated lazy entry, is left alone. Otherwise its
        // view is VISIBLE only when both checks pass, and GONE, taking no space, when either
        // fails.
        if (entry == null || entry.id != id) {
            return;
        }

        if (entry.view != null) {
            entry.view.setVisibility(opCallback.canShow(id) && opCallback.canDisplay(id)
                    ? View.VISIBLE : View.GONE);
        }


    }

    private static void refreshAllIn(final SparseArray<ConfigEntry> arr,
                                     @NonNull OpCallback opCallback) {
        for (int i = 0; i < arr.size(); i++) {
            final ConfigEntry entry = entryAt(arr, i);
            if (entry == null || entry.view == null) {
                continue;
            }

            entry.view.setVisibility(opCallback.canShow(entry.id) && opCallback.canDisplay(entry.id) ?
                    View.VISIBLE : View.GONE);
        }
    }

    private static ConfigEntry findById(SparseArray<ConfigEntry> arr, int id) {
        for (int i = 0; i < arr.size(); i++) {
            final ConfigEntry entry = entryAt(arr, i);

            if (entry != null && entry.id == id) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Each run inflates a fresh view for every lazy entry in the list, replacing any view it had,
     * while eager entries keep theirs. The null root leaves the new view unattached, ready for
     * EntryHolder to add.
     */
    static void inflateEntries(@NonNull Context context, List<ConfigEntry> entries) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (ConfigEntry entry : entries) {
            if (!(entry instanceof LazyConfigEntry)) {
                continue;
            }

            LazyConfigEntry lazyEntry = (LazyConfigEntry) entry;
            lazyEntry.view = inflater.inflate(lazyEntry.layoutRes, null);
        }
    }

    /** The names the room's screens call: refresh, update and clear the entries, show or hide the bar, close an entry. */
    public final void refresh() {
        refreshAllEntries();
    }

    public final void updateEntry(int id) {
        refreshEntry(id);
    }

    public final void updateEntity(int id) {
        refreshEntry(id);
    }

    /** An entry holds no badge of its own: clearing one redraws the entry as opCallback allows. */
    public final void clearBadge(int id) {
        refreshEntry(id);
    }

    public final void clearEntries() {
        removeAllEntries();
    }

    public final void setEntriesVisible(boolean visible) {
        setVisible(visible);
    }

    public final void setEntryVisible(boolean visible) {
        setVisible(visible);
    }

    public final void collapse(int id) {
        hideEntry(id);
    }

    public final void collapseAll() {
        // Goes through getEntries, so it needs the main thread. It hides each entry without
        // removing it.
        for (ConfigEntry entry : getEntries()) {
            hideEntry(entry.id);
        }
    }

    public final void release() {
        destroy();
    }

    /**
     * Clears the entries, the suppliers and the callback, but not entryView or the listeners.
     */
    public final void destroy() {
        topEntries.clear();
        sideEntries.clear();
        suppliers.clear();
        opCallback = null;
    }

    @Override
    public final OpCallback getOpCallback() {
        return opCallback;
    }

    /**
     * Default callback that lets every entry be shown.
     */
    public OpCallback opCallback = new OpCallback() {
        @Override
        public final void onEntryShown(int id) {
        }

        @Override
        public final void onEntryHidden(int id) {
        }

        @Override
        public final boolean canShow(int id) {
            return true;
        }

        @Override
        public final boolean canDisplay(int id) {
            return true;
        }

        @Override
        public final void onEntryBuilt(int id) {

        }
    };

    private View entryView;

    /** The room told of each tap on an entry's view. */
    public LiveBottomEntryPresenter.IEntryLayoutClickListener clickListener;

    /** The room told of each tap on the fold entry (1), by the entry's id. */
    public ILiveEntryManager.EntryListener entryListener;

    /**
     * A tap on an entry's view (or a view inside it) reaches the room by the view's id; a tap on
     * the fold entry (1, whose first show builds the fold panel) also reaches entryListener.
     */
    public final void onEntryViewClicked(ConfigEntry entry, View v) {
        if (clickListener != null && v != null) {
            clickListener.onLayoutItemClicked(v.getId());
        }
        if (entryListener != null && entry != null && entry.id == 1) {
            entryListener.onEntryClick(entry.id, true);
        }
    }

    @Override
    public final void setEntryView(View v) {
        entryView = v;
    }

    @Override
    public final void hideEntry(int id) {
        // Only notifies opCallback and leaves the entry's view unchanged, so any real hiding is up
        // to the callback.
        if (opCallback == null) {
            return;
        }

        checkMainThread();
        opCallback.onEntryHidden(id);
    }

    private void showEntry(int id) {
        if (opCallback == null) {
            return;
        }

        checkMainThread();

        // The supplier is built at most once. Building runs before onEntryBuilt and a full
        // refresh, so entries it adds get their visibility before onEntryShown fires.
        SupplierSlot slot = suppliers.get(id);
        if (slot != null && !slot.built) {
            slot.supplier.build(this);
            slot.built = true;

            opCallback.onEntryBuilt(id);
            refreshAllEntries();
        }

        opCallback.onEntryShown(id);
    }

    @Override
    public final void registerSupplier(EntrySupplier supplier) {
        if (supplier == null) {
            return;
        }

        SupplierSlot slot = new SupplierSlot();
        slot.supplier = supplier;
        slot.built = false;
        // Always stored under key 1, so only showing entry 1 builds it. Registering again replaces
        // the earlier slot and resets built to false.
        suppliers.put(1, slot);
    }

    final class SupplierSlot {
        EntrySupplier supplier;
        boolean built = false;

        private SupplierSlot() {
        }
    }
}
