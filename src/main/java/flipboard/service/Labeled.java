package flipboard.service;

public interface Labeled {
    public int getId();
    
    public String getTitle();
}
