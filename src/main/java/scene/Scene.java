package scene;

import labels.LabelProvider;

/**
 * A scene of the device: its id and the name shown for it.
 */
public class Scene implements LabelProvider
{
    private final int id;
    private String name;

    public Scene(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public String getLabel()
    {
        return name;
    }
}
