package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class Collection2 extends ModelBase {
	public String name;
	public List items;
}
