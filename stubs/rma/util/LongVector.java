/* Stand-in for the host framework's rma.util.LongVector: a growable list of primitive longs. */
package rma.util;

import java.util.Arrays;

public class LongVector {

    private long[] _values = new long[16];
    private int _size;

    public int size() {
        return _size;
    }

    public long elementAt(int index) {
        if (index >= _size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return _values[index];
    }

    public void addElement(long value) {
        if (_size == _values.length) {
            _values = Arrays.copyOf(_values, _size * 2);
        }
        _values[_size++] = value;
    }

    public boolean contains(long value) {
        for (int i = 0; i < _size; i++) {
            if (_values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void copyInto(long[] target) {
        System.arraycopy(_values, 0, target, 0, _size);
    }

    public void removeAllElements() {
        _size = 0;
    }

    public void clear() {
        _size = 0;
    }
}
