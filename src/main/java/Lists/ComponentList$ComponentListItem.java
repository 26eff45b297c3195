package Lists;

import LordeRo.Comp;

// node of a singly linked list of components
class ComponentListItem {
    public Comp entry;
    public ComponentListItem nxt;
}
