package app.filter2;

public class PuzzleFilter extends BaseFilter {
}
