package gui.tools;

import java.io.Reader;
import java.io.Writer;

/**
 * Writes an object of type T to a character stream and reads one back.
 */
public interface PersistStrategy<T> {

  void marshal(T toMarshal, Writer writer);

  T unmarshal(Reader reader);
}
