// Stand-in for the "Once" library's CountChecker (not served by any registry): decides from the
// number of times a tag was marked done.
package jonathanfinerty.once;

public interface CountChecker {
    boolean check(int count);
}
