/*
 * Holds an immutable id and name pair for a promotion filter entry. toString gives the name, so an
 * ArrayAdapter can show it directly.
 */
package dagc.parfumlider.model;

/**
 * категория акций (пункт фильтра)
 *
 */
public class PromotionCategory {
    private int id;
    private String name;

    public PromotionCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
