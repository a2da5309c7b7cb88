/*
 * Exercises the list synchronization of app.lock with JUnit: plain copies through syncWith,
 * converted shadows through bindVia, a paged window through PagedList.requestRange, and conversion
 * in both directions through AdapterList. Most tests apply the shared edit sequence to one side
 * and compare ArrayList snapshots of both sides. Later tests cover iterator edits, null items, a
 * list synced to a PagedList's content, and a list chained behind a PagedList.
 */
package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.TreeMap;

import org.junit.Test;

public class LinkedListsTest
{
    /**
     * List.of rejects null elements, so tests that need null items build their input with
     * Arrays.asList instead.
     */
    private static SimpleList<String> list(String... items)
    {
        SimpleList<String> list = new SimpleList<>();
        list.addAll(List.of(items));
        return list;
    }

    /** insert in the middle, remove, move */
    private static void edit(OpList<String> list)
    {
        // With a, b, c, d this gives a, x, b, c, d, then a, x, b, d, and finally x, b, a, d, as
        // the first test asserts.
        list.add(1, "x");
        list.remove(3);
        list.moveRange(0, 2, false);
    }

    /** the loaded items of a paged list in source order, without the deleted ones */
    private static List<String> window(PagedList<String> paged)
    {
        // Keyed by source position; the TreeMap sorts the keys, so the order in which content
        // stores items does not matter.
        TreeMap<Integer, String> byPosition = new TreeMap<>();
        for (int i = 0; i < paged.content.size(); i++)
            if (paged.getSlotPosition(i) >= 0)
                byPosition.put(paged.getSlotPosition(i), paged.content.get(i));
        return new ArrayList<>(byPosition.values());
    }

    @Test
    public void syncedListsFollowEditsOnEitherSide()
    {
        SimpleList<String> source = list("a", "b", "c", "d");
        SimpleList<String> copy = new SimpleList<>();
        // Syncing copies the current contents at once, as the next assertion checks.
        copy.syncWith(source);
        assertEquals(List.of("a", "b", "c", "d"), new ArrayList<>(copy));

        edit(source);
        assertEquals(List.of("x", "b", "a", "d"), new ArrayList<>(source));
        assertEquals(new ArrayList<>(source), new ArrayList<>(copy));

        // Edits made on the copy reach the source too, so the link works in both directions.
        edit(copy);
        copy.set(0, "y");
        assertEquals(new ArrayList<>(copy), new ArrayList<>(source));

        source.clear();
        assertTrue(copy.isEmpty());
    }

    @Test
    public void boundListKeepsOneNewItemPerSourceItem()
    {
        SimpleList<String> source = list("a", "b", "c", "d");
        SimpleList<Object> shadow = new SimpleList<>();
        // Object::new gives each source item a distinct new object, so assertSame can follow one
        // object through a move.
        shadow.bindVia(source, Object::new);
        assertEquals(4, shadow.size());

        edit(source);
        assertEquals(source.size(), shadow.size());
        // After edit the source is x, b, a, d, so index 1 pairs with b; once b's range has moved,
        // the same object must sit at shadow index 3.
        Object moved = shadow.get(1);
        source.moveRange(1, 3, false);
        assertSame(moved, shadow.get(3));

        source.clear();
        assertEquals(0, shadow.size());
    }

    @Test
    public void pagedListLoadsItsWindowAndFollowsTheSource()
    {
        SimpleList<String> data = list("a", "b", "c", "d", "e");
        PagedList<String> paged = new PagedList<>();
        paged.syncWith(data);
        // The range 1 to 4 loads three items, b, c and d, so the end index is exclusive here.
        paged.requestRange(1, 4);
        assertEquals(List.of("b", "c", "d"), window(paged));

        // a, b, c, d, e becomes a, b, x, c, d, e, then b, x, c, d, e before the move;
        // requestRange(0, 5) then covers all five items.
        data.add(2, "x");
        data.remove(0);
        data.moveRange(4, 0, false);
        paged.requestRange(0, 5);
        assertEquals(new ArrayList<>(data), window(paged));

        data.clear();
        assertEquals(List.of(), window(paged));
    }

    private static AdapterList<String, StringBuilder> adapter()
    {
        return new AdapterList<>(new Converter<String, StringBuilder>()
        {
            @Override
            public StringBuilder convert(String item, StringBuilder old)
            {
                // A null item keeps the old value instead of building one, while any other item
                // always gets a new StringBuilder.
                return item == null ? old : new StringBuilder(item);
            }

            @Override
            public String get(StringBuilder value)
            {
                // Used in the other direction, when the values side is edited.
                return value.toString();
            }
        });
    }

    @Test
    public void settingAValueSendsItsNewItemToTheLinkedList()
    {
        AdapterList<String, StringBuilder> adapter = adapter();
        SimpleList<String> source = list("a", "b");
        adapter.syncWith(source);
        assertEquals("b", adapter.values.get(1).toString());

        // Setting a value runs it back through get, so z lands in the source as well.
        adapter.values.set(0, new StringBuilder("z"));
        assertEquals(List.of("z", "b"), new ArrayList<>(source));
    }

    @Test
    public void nullItemsAreReadReplacedAndRemovedOnEitherSide()
    {
        AdapterList<String, StringBuilder> adapter = adapter();
        adapter.addAll(Arrays.asList(null, null, null, null));
        assertNull(adapter.get(0));

        // After these two sets the values are a, b, null, null; remove(2) returns that null, and
        // remove(null) then drops the first remaining null, leaving a and b.
        adapter.set(0, "a");
        adapter.values.set(1, new StringBuilder("b"));
        assertNull(adapter.values.remove(2));
        assertTrue(adapter.values.remove(null));
        assertEquals(List.of("a", "b"), new ArrayList<>(adapter));
        assertEquals("a", adapter.values.get(0).toString());
    }

    @Test
    public void iteratorEditsKeepItsPlaceAndTheLinkedList()
    {
        SimpleList<String> source = list("a", "c", "d");
        SimpleList<String> copy = new SimpleList<>();
        copy.syncWith(source);
        ListIterator<String> it = source.listIterator();
        // The cursor sits after a, so add inserts b before c; set replaces the c that next
        // returned, and remove deletes the C that previous returned, leaving the cursor before d.
        it.next();
        it.add("b");
        assertEquals("c", it.next());
        it.set("C");
        assertEquals("C", it.previous());
        it.remove();
        assertEquals("d", it.next());
        assertEquals(List.of("a", "b", "d"), new ArrayList<>(source));
        assertEquals(new ArrayList<>(source), new ArrayList<>(copy));
    }

    @Test
    public void rowInsertedBesidePagedContentLandsAtItsIndex()
    {
        PagedList<String> paged = new PagedList<>();
        paged.syncWith(list("a", "b", "c"));
        paged.requestRange(0, 3);
        SimpleList<String> rows = new SimpleList<>();
        // rows follows the paged list's content list rather than the PagedList itself.
        rows.syncWith(paged.content);
        // The row inserted at index 1 must appear between a and b in content.
        rows.add(1, "x");
        assertEquals(List.of("a", "x", "b", "c"), new ArrayList<>(paged.content));
    }

    @Test
    public void listSyncedBehindAPagedListGetsTheSourceItems()
    {
        SimpleList<String> data = new SimpleList<>();
        PagedList<String> paged = new PagedList<>();
        SimpleList<String> copy = new SimpleList<>();
        // paged is synced to both lists, so an item added to data has to pass through paged to
        // reach copy.
        paged.syncWith(data);
        paged.syncWith(copy);
        data.add("a");
        assertEquals(List.of("a"), new ArrayList<>(copy));
    }
}
