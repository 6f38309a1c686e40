// Stand-in for the Bukkit API, which no registry here serves: a sign's lines, written to its block by update().
// With no block it is the sign state an item carries.
package org.bukkit.block;

public class Sign extends BlockState {

    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block == null ? new String[]{"", "", "", ""} : block.lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public String[] getLines() {
        return lines.clone();
    }

    @Override
    public void update() {
        if (block != null) {
            block.lines = lines.clone();
        }
    }
}
