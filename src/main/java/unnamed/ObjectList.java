/*
 * A growable array of object references that keeps insertion order. Owners add with post, remove
 * with detach and walk it with get(i) for i below count.
 */
package unnamed;

/**
 * 场景对象的简单列表：post 追加，detach 移除，get/count 遍历。
 */
public final class ObjectList {
    private Object[] elements = new Object[16];
    public int count;

    public Object get(int i) {
        return elements[i];
    }

    public void post(Object o) {
        if (count == elements.length) {
            // Doubles capacity when full: 16, then 32, then 64.
            Object[] grown = new Object[count * 2];
            System.arraycopy(elements, 0, grown, 0, count);
            elements = grown;
        }
        elements[count++] = o;
    }

    /**
     * Matches by reference, not equals. The later elements shift down one place and the freed last
     * slot is nulled so the reference is released.
     */
    public void detach(Object o) {
        for (int i = 0; i < count; ++i) {
            if (elements[i] == o) {
                System.arraycopy(elements, i + 1, elements, i, count - i - 1);
                elements[--count] = null;
                return;
            }
        }
    }

    public void clear() {
        while (count > 0) {
            elements[--count] = null;
        }
    }
}
