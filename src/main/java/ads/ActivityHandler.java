package ads;

/** An ad source; getType tells which (7 = rewarded video). */
public interface ActivityHandler {
    int getType();
}
