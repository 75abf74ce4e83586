/*
 * Immutable named markers, compared by identity, with a kind number that groups markers of one
 * family.
 */
package symbols;

/**
 * A unique marker object with a name for debugging. Markers are compared by identity.
 */
public final class Symbol {

    public final String symbol;
    /**
     * Number of the marker's kind; markers of one kind share it.
     */
    public final int kind;

    public Symbol(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public String toString() {
        // The debug form wraps the name in angle brackets, so a marker named x prints as <x>.
        return "<" + symbol + ">";
    }
}
