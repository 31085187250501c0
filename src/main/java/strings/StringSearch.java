package strings;

public final class StringSearch {

    public static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }
}
