/*
 * Value key for hash maps: equals and hashCode cover all three classes. first and second must be
 * non-null, while third may be null.
 */
package key;

/**
 * A key of three classes (input, output, convert type), equal when all three are the same.
 */
public final class ClassTriple {
    public Class<?> first;
    public Class<?> second;
    public Class<?> third;

    /**
     * The fields stay mutable, and changing one after the key is in a hash map leaves the entry
     * unreachable there.
     */
    public ClassTriple(Class<?> first, Class<?> second, Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassTriple)) {
            return false;
        }
        ClassTriple other = (ClassTriple) o;
        return first.equals(other.first) && second.equals(other.second)
                && (third == null ? other.third == null : third.equals(other.third));
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        // A null third hashes as 0, in line with equals, which treats two null thirds as equal.
        return 31 * result + (third != null ? third.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ClassTriple{first=" + first + ", second=" + second + '}';
    }
}
